/*
 * Discount kinds, matched by Gson against the exact, case-sensitive constant names.
 */
package com.briverex.briverex.data.network.models.user.redeem

enum class DiscountType {
    Percentage, amount
}
