/*
 * Entity subclass that adds no fields or methods of its own.
 */
package com.melnenix.android.tam.model;

import com.melnenix.android.base.model.Entity;

public class Direction extends Entity {
}
