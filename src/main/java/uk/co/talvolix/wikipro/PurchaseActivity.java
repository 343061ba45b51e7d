package uk.co.talvolix.wikipro;

import uk.co.talvolix.standalone.PurchaseActivity_simple2;

/** The purchase screen on the path before Gingerbread: the same screen as PurchaseActivity_simple2. */
public class PurchaseActivity extends PurchaseActivity_simple2 {
}
