package androidx.databinding;

import android.view.View;

import com.briverex.briverex.R;
import com.briverex.briverex.databinding.ActivityChangePasswordBindingImpl;
import com.briverex.briverex.databinding.ActivityCompleteInfoBindingImpl;
import com.briverex.briverex.databinding.ActivityEmailLoginBindingImpl;
import com.briverex.briverex.databinding.ActivityLoginBindingImpl;
import com.briverex.briverex.databinding.ActivityOtpAuthBindingImpl;
import com.briverex.briverex.databinding.ActivityPaymentLayoutBindingImpl;
import com.briverex.briverex.databinding.ActivityPhoneLoginBindingImpl;
import com.briverex.briverex.databinding.ActivityResetPasswordBindingImpl;
import com.briverex.briverex.databinding.ActivitySignupBindingImpl;
import com.briverex.briverex.databinding.BottomSheetEmailVerifyBindingImpl;
import com.briverex.briverex.databinding.BottomSheetPhoneVerifyBindingImpl;
import com.briverex.briverex.databinding.CheckOutPaymentItemViewBindingImpl;
import com.briverex.briverex.databinding.CheckoutShimmerViewBindingImpl;
import com.briverex.briverex.databinding.CouponItemLayoutBindingImpl;
import com.briverex.briverex.databinding.JcCreditLayoutBindingImpl;
import com.briverex.briverex.databinding.PaymentCradItemViewBindingImpl;
import com.briverex.briverex.databinding.UserCradItemViewBindingImpl;

/**
 * Makes the binding of a bound layout from its inflated root, whose tag "layout/<name>_0" tells
 * which layout it is; DataBindingUtil finds this class by its name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String[] BR_NAMES = {"_all", "checkout", "coupon", "method", "observer", "otpObserver", "paymentVm", "title", "userCard", "validator"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (layoutId == R.layout.activity_change_password) {
            if ("layout/activity_change_password_0".equals(tag)) {
                return new ActivityChangePasswordBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_complete_info) {
            if ("layout/activity_complete_info_0".equals(tag)) {
                return new ActivityCompleteInfoBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_complete_info is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_email_login) {
            if ("layout/activity_email_login_0".equals(tag)) {
                return new ActivityEmailLoginBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_email_login is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_login) {
            if ("layout/activity_login_0".equals(tag)) {
                return new ActivityLoginBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_otp_auth) {
            if ("layout/activity_otp_auth_0".equals(tag)) {
                return new ActivityOtpAuthBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_otp_auth is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_payment_layout) {
            if ("layout/activity_payment_layout_0".equals(tag)) {
                return new ActivityPaymentLayoutBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_payment_layout is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_phone_login) {
            if ("layout/activity_phone_login_0".equals(tag)) {
                return new ActivityPhoneLoginBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_phone_login is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_reset_password) {
            if ("layout/activity_reset_password_0".equals(tag)) {
                return new ActivityResetPasswordBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_reset_password is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_signup) {
            if ("layout/activity_signup_0".equals(tag)) {
                return new ActivitySignupBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_signup is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.bottom_sheet_email_verify) {
            if ("layout/bottom_sheet_email_verify_0".equals(tag)) {
                return new BottomSheetEmailVerifyBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for bottom_sheet_email_verify is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.bottom_sheet_phone_verify) {
            if ("layout/bottom_sheet_phone_verify_0".equals(tag)) {
                return new BottomSheetPhoneVerifyBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for bottom_sheet_phone_verify is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.check_out_payment_item_view) {
            if ("layout/check_out_payment_item_view_0".equals(tag)) {
                return new CheckOutPaymentItemViewBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for check_out_payment_item_view is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.checkout_shimmer_view) {
            if ("layout/checkout_shimmer_view_0".equals(tag)) {
                return new CheckoutShimmerViewBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for checkout_shimmer_view is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.coupon_item_layout) {
            if ("layout/coupon_item_layout_0".equals(tag)) {
                return new CouponItemLayoutBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for coupon_item_layout is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.jc_credit_layout) {
            if ("layout/jc_credit_layout_0".equals(tag)) {
                return new JcCreditLayoutBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for jc_credit_layout is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.payment_crad_item_view) {
            if ("layout/payment_crad_item_view_0".equals(tag)) {
                return new PaymentCradItemViewBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for payment_crad_item_view is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.user_crad_item_view) {
            if ("layout/user_crad_item_view_0".equals(tag)) {
                return new UserCradItemViewBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for user_crad_item_view is invalid. Received: " + tag);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No bound layout has a <merge> root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        if ("layout/activity_change_password_0".equals(tag)) {
            return R.layout.activity_change_password;
        }
        if ("layout/activity_complete_info_0".equals(tag)) {
            return R.layout.activity_complete_info;
        }
        if ("layout/activity_email_login_0".equals(tag)) {
            return R.layout.activity_email_login;
        }
        if ("layout/activity_login_0".equals(tag)) {
            return R.layout.activity_login;
        }
        if ("layout/activity_otp_auth_0".equals(tag)) {
            return R.layout.activity_otp_auth;
        }
        if ("layout/activity_payment_layout_0".equals(tag)) {
            return R.layout.activity_payment_layout;
        }
        if ("layout/activity_phone_login_0".equals(tag)) {
            return R.layout.activity_phone_login;
        }
        if ("layout/activity_reset_password_0".equals(tag)) {
            return R.layout.activity_reset_password;
        }
        if ("layout/activity_signup_0".equals(tag)) {
            return R.layout.activity_signup;
        }
        if ("layout/bottom_sheet_email_verify_0".equals(tag)) {
            return R.layout.bottom_sheet_email_verify;
        }
        if ("layout/bottom_sheet_phone_verify_0".equals(tag)) {
            return R.layout.bottom_sheet_phone_verify;
        }
        if ("layout/check_out_payment_item_view_0".equals(tag)) {
            return R.layout.check_out_payment_item_view;
        }
        if ("layout/checkout_shimmer_view_0".equals(tag)) {
            return R.layout.checkout_shimmer_view;
        }
        if ("layout/coupon_item_layout_0".equals(tag)) {
            return R.layout.coupon_item_layout;
        }
        if ("layout/jc_credit_layout_0".equals(tag)) {
            return R.layout.jc_credit_layout;
        }
        if ("layout/payment_crad_item_view_0".equals(tag)) {
            return R.layout.payment_crad_item_view;
        }
        if ("layout/user_crad_item_view_0".equals(tag)) {
            return R.layout.user_crad_item_view;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return localId >= 0 && localId < BR_NAMES.length ? BR_NAMES[localId] : null;
    }
}
