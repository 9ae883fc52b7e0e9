/*
 * Declares an empty view contract with no methods to implement.
 */
package com.lantara.aixizi.studylib.view;

public interface IVedioPlayerView {
}
