package com.welvivio.ui.langquat;

/** The payment screen: a billing stand-in that shows its title; nothing is ever paid here. */
public class NapLQ extends PlainScreen {
}
