package com.welvivio.ui.threeC;

import com.welvivio.ui.langquat.PlainScreen;

/** A plain screen with its title: nothing in this code base gives it more. */
public class WaitingRoom3C extends PlainScreen {
}
