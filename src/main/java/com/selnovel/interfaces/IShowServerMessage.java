package com.selnovel.interfaces;

/** Marker: screens that show the server message bar. */
public interface IShowServerMessage
{
}
