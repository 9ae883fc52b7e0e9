/*
 * Mutable pair of first and last visible positions, where -1 means unknown.
 */
package com.lantara.xizhi_homework.utils

class PositionFL(var first:Int=-1,var last:Int=-1){

}
