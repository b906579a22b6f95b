/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package com.brilavia.utility;

public interface OnPrivodorAdsFinished {
}
