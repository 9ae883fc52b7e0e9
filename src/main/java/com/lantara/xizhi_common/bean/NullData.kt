/*
 * Declares an empty class with no fields, methods or carried data.
 */
package com.lantara.xizhi_common.bean

class NullData
