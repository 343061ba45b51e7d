package uk.co.talvolix.wikipro;

import uk.co.talvolix.standalone.PurchaseActivity_simple2;

/** The purchase screen on the hide-ads path: the same screen as PurchaseActivity_simple2. */
public class Welcome_nogold extends PurchaseActivity_simple2 {
}
