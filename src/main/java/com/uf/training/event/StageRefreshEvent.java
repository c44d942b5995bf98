/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.uf.training.event;

public class StageRefreshEvent {
}
