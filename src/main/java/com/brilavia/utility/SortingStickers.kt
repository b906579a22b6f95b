/*
 * Defines six constants whose ordinals follow declaration order, with ATOZ as 0.
 */
package com.brilavia.utility

enum class SortingStickers {
    ATOZ,ZTOA,POPULAR,LATEST,OLDEST,PREMIUM
}
