/*
 * An event class with no fields, so only its type carries meaning.
 */
package com.lantara.aixizhi.event

class PaymentSuccessEvent
