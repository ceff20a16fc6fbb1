package com.android.qy.payment.base

/**
 * Result codes that OnPayResultListener reports with each payment outcome.
 */
enum class PaymentResult {
    PaymentOk,          //payment succeeded
    PaymentFail,        //payment failed
    UserCancel,         //user cancelled
    PayException,       //payment exception
    SingleProcessing,   //payment result still being confirmed
    SignProcessing,     //contract signing in progress
    NotInstall,         //payment app or service not installed
    OtherError,         //any other error
}
