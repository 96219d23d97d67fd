package billing.events

/** An event of the billing kit, carried by the event bus. */
interface BillingEvent
