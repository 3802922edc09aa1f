/*
 * Backend result of comment images and tags that succeeds with no error code and a non-null images
 * list; tags are not checked.
 */
package com.telrerix.internals.backend;

import com.telrerix.comments2.Comment;

import java.util.List;

public class TrailListResult extends BackendResult {

    public List<Comment> images;
    public List<String> tags;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && images != null;
    }

    /**
     * Images stay null, so isSuccess is false.
     */
    TrailListResult(BackendResult original) {
        code = original.code;
        message = original.message;
    }
    TrailListResult(List<Comment> images, List<String> tags) {
        this.images = images;
        this.tags = tags;
    }
}
