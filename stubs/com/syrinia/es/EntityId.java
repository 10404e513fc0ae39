/* Stand-in for the entity system by the game's maker, which is not served: an in-memory one with only what the game calls. */
package com.syrinia.es;

public record EntityId( long id ) {
}
