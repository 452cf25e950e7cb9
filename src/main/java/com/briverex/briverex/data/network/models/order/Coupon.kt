/*
 * Pairs a coupon code with its campaign; isSelected is mutable and starts false.
 */
package com.briverex.briverex.data.network.models.order

import java.io.Serializable

data class Coupon(val code:String,
                  val campaign: Campaign,
                  var isSelected:Boolean= false
):Serializable
