// Stand-in for the HomeSDK (a TV controller and billing SDK): a game controller; the stand-in finds none.
package com.cmgame.homesdk;

public class Controller {
}
