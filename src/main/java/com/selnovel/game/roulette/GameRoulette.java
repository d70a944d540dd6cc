package com.selnovel.game.roulette;

import com.welvivio.ui.langquat.PlainScreen;

/** A plain screen with its title: nothing in this code base gives it more. */
public class GameRoulette extends PlainScreen {
}
