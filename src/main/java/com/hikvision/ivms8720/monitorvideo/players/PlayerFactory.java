/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.hikvision.ivms8720.monitorvideo.players;

public class PlayerFactory {

}
