package com.welvivio.game;

import com.selnovel.logic.SPlayingTable;

/** The table screen of the games that SActivity.gotoGame sends here; its play is not part of this code base. */
public class GameActivity extends SPlayingTable {
}
