package com.rennoria.sdk.action;

import com.rennoria.sdk.lifecycle.NativeActionEvent;

/**
 * A record of a user action that is not a click on a control: ActionCore turns it into an action
 * event named by its method, in its page.
 */
public class ActionEvent extends NativeActionEvent {
}
