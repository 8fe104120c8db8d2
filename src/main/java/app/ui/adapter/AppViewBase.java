/*
 * Declares an empty subclass of Connection that adds no members.
 */
package app.ui.adapter;

import app.sticky.Connection;

public class AppViewBase extends Connection {
}
