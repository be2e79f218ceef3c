package com.veltera.gui.server;

/**
 * A window of the screen a program displays on.
 */
public class DisplayWindow {
}
