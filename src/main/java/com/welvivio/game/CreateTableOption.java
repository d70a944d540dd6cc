package com.welvivio.game;

import com.welvivio.ui.langquat.PlainScreen;

/** A plain screen with its title: nothing in this code base gives it more. */
public class CreateTableOption extends PlainScreen {
}
