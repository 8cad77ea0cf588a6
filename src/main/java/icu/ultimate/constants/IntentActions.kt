/*
 * Shared intent string keys: two action names, three extra keys, and two payment-method values.
 */
package icu.ultimate.constants

const val ACTION_NOTIFICATION_CLICKED = "icu.ultimate.virgo.intent.action.NOTIFICATION_CLICKED"

const val ACTION_PAYMENT_RESULT = "icu.ultimate.virgo.intent.action.PAYMENT_RESULT"

const val EXTRA_CLICKED_MESSAGE = "CLICKED_MESSAGE"

const val EXTRA_PAYMENT_METHOD = "PAYMENT_METHOD"

const val PAYMENT_METHOD_WXPAY = "wxPay"

const val PAYMENT_METHOD_ALIPAY = "aliPay"

const val EXTRA_PAYMENT_RESULT = "PAYMENT_RESULT"
