/*
 * Lists four constants: free, pro, ad-free and sticker-free.
 */
package com.brilavia.utility;

public enum PrivodorPro {
          PRIVODOR_FREE, PRIVODOR_PRO, PRIVODOR_AD_FREE, PRIVODOR_STICKER_FREE
}
