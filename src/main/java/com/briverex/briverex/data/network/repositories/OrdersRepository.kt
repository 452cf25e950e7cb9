/*
 * Turns every order call the app makes into one request to networkController. Reads
 * (configuration, cancellation reasons, payment state, tracking, rating questions, outstanding
 * credit) are GETs. New orders, cancellations, payments and ratings are POSTs with the request
 * object as the body, and edits are PATCHes. Calls about one order put its id into a %s template
 * under BASE_URL + "orders"; none of these methods use queryParams. Paying and the outstanding
 * balance use paths on BASE_URL outside orders.
 */
package com.briverex.briverex.data.network.repositories

import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.credits.OutStandingResponse
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.configurations.OrderConfigurations
import com.briverex.briverex.data.network.models.order.payments.OrderPayment
import com.briverex.briverex.data.network.models.order.payments.Paid
import com.briverex.briverex.data.network.models.order.payments.requests.OrderPayRequest
import com.briverex.briverex.data.network.models.order.rating.RatingQuestion
import com.briverex.briverex.data.network.models.order.rating.SubmitOrderQuestion
import com.briverex.briverex.data.network.models.order.tracking.TrackingDetails
import com.briverex.briverex.data.network.models.order.updateorder.UpdateOrderRequest
import com.briverex.briverex.data.network.models.ordernest.CreateOrderRequest
import com.briverex.briverex.data.network.models.ordernest.OrderNest
import com.briverex.briverex.ui.activities.order.AddOrderItemsRequest
import com.briverex.briverex.ui.activities.order.CancelOrderRequest
import com.briverex.briverex.ui.activities.order.OrderCancelReasonsResponse
import com.briverex.networking.RequestType

/**
 * Placing, changing, cancelling, paying, tracking and rating orders.
 */
class OrdersRepository : BaseRepository() {

    private val ORDERS = BASE_URL + "orders"
    private val orderConfigurationsEndPoint = "$ORDERS/configurations"
    private val cancellationReasonsEndPoint = "$ORDERS/cancellation-reasons"
    /**
     * The cancel path holds no order id and no query is sent, so the CancelOrderRequest body is
     * the only place the order can be named.
     */
    private val cancelOrderEndPoint = "$ORDERS/cancel"
    private val orderEndPoint = "$ORDERS/%s"
    private val orderItemsEndPoint = "$ORDERS/%s/items"
    private val orderPaymentEndPoint = "$ORDERS/%s/payment"
    private val orderTrackingEndPoint = "$ORDERS/%s/tracking"
    private val ratingQuestionsEndPoint = "$ORDERS/rating-questions"
    private val rateOrderEndPoint = "$ORDERS/rate"
    private val payEndPoint = BASE_URL + "payments/pay"
    private val outstandingEndPoint = BASE_URL + "jc-credit/outstanding"

    /**
     * Posts to the collection root itself; the created order comes back as an OrderNest, not the
     * Order type that patchOrder returns.
     */
    suspend fun createOrder(createOrderRequest: CreateOrderRequest): Model<OrderNest> {
        return networkController.processRequest(
            ORDERS,
            RequestType.POST(body = createOrderRequest)
        )
    }

    suspend fun fetchOrderConfig(): Model<OrderConfigurations> {
        return networkController.processRequest(
            orderConfigurationsEndPoint,
            RequestType.GET()
        )
    }

    suspend fun fetchOrderCancellationReasons(): Model<ArrayList<OrderCancelReasonsResponse>> {
        return networkController.processRequest(
            cancellationReasonsEndPoint,
            RequestType.GET()
        )
    }

    suspend fun submitOrderCancellationReason(cancelOrderRequest: CancelOrderRequest): Model<Any> {
        return networkController.processRequest(
            cancelOrderEndPoint,
            RequestType.POST(body = cancelOrderRequest)
        )
    }

    /**
     * With orderId "15" this patches BASE_URL + "orders/15"; patchOrderItems targets
     * "orders/15/items" and leaves its result untyped as Any.
     */
    suspend fun patchOrder(orderId: String, updateOrderRequest: UpdateOrderRequest): Model<Order> {
        return networkController.processRequest(
            String.format(orderEndPoint, orderId),
            RequestType.PATCH(body = updateOrderRequest)
        )
    }

    suspend fun patchOrderItems(orderId: String, request: AddOrderItemsRequest): Model<Any> {
        return networkController.processRequest(
            String.format(orderItemsEndPoint, orderId),
            RequestType.PATCH(body = request)
        )
    }

    /**
     * Reads the payment state of one order. makePayment then posts to payments/pay, whose path
     * carries no order id, so the order has to be given in its body.
     */
    suspend fun orderPayment(orderId: String): Model<OrderPayment> {
        return networkController.processRequest(
            String.format(orderPaymentEndPoint, orderId),
            RequestType.GET()
        )
    }

    suspend fun makePayment(orderPayRequest: OrderPayRequest): Model<Paid> {
        return networkController.processRequest(
            payEndPoint,
            RequestType.POST(body = orderPayRequest)
        )
    }

    /**
     * Takes no arguments and sends no query, reading jc-credit/outstanding outside the orders
     * path.
     */
    suspend fun fetchOutstandingJcPay(): Model<OutStandingResponse> {
        return networkController.processRequest(
            outstandingEndPoint,
            RequestType.GET()
        )
    }

    suspend fun orderTracking(orderId: String): Model<TrackingDetails> {
        return networkController.processRequest(
            String.format(orderTrackingEndPoint, orderId),
            RequestType.GET()
        )
    }

    /**
     * Loads the question set used for rating. submitRatingQuestion sends the answers to
     * orders/rate, whose path also carries no order id.
     */
    suspend fun fetchRatingQuestions(): Model<RatingQuestion> {
        return networkController.processRequest(
            ratingQuestionsEndPoint,
            RequestType.GET()
        )
    }

    suspend fun submitRatingQuestion(submitOrderQuestion: SubmitOrderQuestion): Model<Any> {
        return networkController.processRequest(
            rateOrderEndPoint,
            RequestType.POST(body = submitOrderQuestion)
        )
    }
}
