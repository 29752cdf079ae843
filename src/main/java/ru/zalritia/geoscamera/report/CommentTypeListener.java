/*
 * Copies the comment style chosen in its radio group into the fragment's shared form and then
 * refreshes which blocks the fragment shows. Unlike the grid listeners, it leaves the preview
 * image alone.
 */
package ru.zalritia.geoscamera.report;

import android.widget.RadioGroup;

import ru.zalritia.geoscamera.free.R;

class CommentTypeListener implements RadioGroup.OnCheckedChangeListener {

    final ReportFormFragment fragment;

    CommentTypeListener(ReportFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Any id other than the two comment buttons, such as -1 after clearing, maps to COMMON.
     */
    private CommentType toCommentType(int id) {
        return id == R.id.rb_common
                ? CommentType.COMMON
                : id == R.id.rb_separate
                ? CommentType.SEPARATE
                : CommentType.COMMON;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        CommentType commentType = toCommentType(checkedId);
        fragment.form.setCommentType(commentType);
        fragment.updateVisibility(fragment.form);
    }
}
