/*
 * Contract for building objects, stepping them each update and checking collisions.
 */
package com.galverix.froggy;

public interface GameController
{
  void buildObjects();
  void update();
  void checkCollisions();
}
