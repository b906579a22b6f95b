package com.brilavia.model;

import java.io.Serializable;

/**
 * An entry of Master's "chield" list. The app reads none of its values, so it holds none.
 */
public class Child implements Serializable {
}
