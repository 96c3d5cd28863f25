package bd.com.leads.verifid

class SmsRetrievedEvent(val smsMessage: String?, val isTimeout: Boolean)
