/*
 * A plain serializable holder for the eight texts the report wizard collects in its second step.
 * Each getter returns exactly what its setter last stored, with no checks, trimming or defaults.
 * Because every field is a String, the whole object can be serialized as it stands.
 */
package ru.zalritia.geoscamera.report;

import java.io.Serializable;

/**
 * The texts of the wizard's second step. The logo name is a file name in the logos directory.
 */
public class ReportSettings implements Serializable {

    /**
     * Every field stays null until its setter is called, so readers must be ready for null as well
     * as for an empty string.
     */
    private String reportName;
    private String projectName;
    private String author;
    private String location;
    private String comment;
    private String description;
    private String selectionName;
    private String logoName;

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSelectionName() {
        return selectionName;
    }

    public void setSelectionName(String selectionName) {
        this.selectionName = selectionName;
    }

    public String getLogoName() {
        return logoName;
    }

    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }
}
