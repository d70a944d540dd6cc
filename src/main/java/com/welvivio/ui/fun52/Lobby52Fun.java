package com.welvivio.ui.fun52;

import com.welvivio.ui.langquat.PlainScreen;

/** A plain screen with its title: nothing in this code base gives it more. */
public class Lobby52Fun extends PlainScreen {
}
