package ru.zalritia.geoscamera.report;

/**
 * COMMON puts the report comment in each page header; SEPARATE prints each photo's own comment
 * under it instead.
 */
public enum CommentType {
    COMMON, SEPARATE
}
