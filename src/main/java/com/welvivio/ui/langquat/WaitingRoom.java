package com.welvivio.ui.langquat;

/** A plain screen with its title: nothing in this code base gives it more. */
public class WaitingRoom extends PlainScreen {
}
