/*
 * Declares an empty public class with no fields or methods.
 */
package com.veltenia.ftv;

public class FTV_GenericFullContent_Mapv1 {
}
