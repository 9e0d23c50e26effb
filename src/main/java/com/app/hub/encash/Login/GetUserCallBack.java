/*
 * Listener pair: done receives a User, doneSuccess an Integer status.
 */
package com.app.hub.encash.Login;

public interface GetUserCallBack {
    public abstract void done(User returnedUser);
    public abstract void doneSuccess(Integer returnedDoneSuccess);
}
