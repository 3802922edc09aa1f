/*
 * An operation status that can carry a User: the User constructor always marks the status
 * completed, while the status-only constructor leaves the user null.
 */
package com.telrerix.comments;

import com.telrerix.internals.model.User;

public class StatusResult extends OperationStatus {
  private User user;

  public StatusResult(DataStatus status) {
    super(status);
  }

  public User getUser() { return user; }

  public StatusResult(User user) {
    super(DataStatus.StatusCompleted);
    this.user = user;
  }
}
