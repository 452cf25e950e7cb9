package com.briverex.briverex.applications.helpers

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.databinding.BindingAdapter
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.order.payments.UserCards
import com.briverex.uikit.atoms.JCButton
import com.bumptech.glide.Glide

/** The binding adapters the generated binding classes call. */
object DataBindingHelper {

    /** Turns the button on or off (ending its loading state), following the form's validation. */
    @JvmStatic
    @BindingAdapter("enabledFromBinding")
    fun setEnabledFromBinding(button: JCButton, enabled: Boolean) {
        button.setButtonEnabled(enabled)
    }

    /** Applies a text appearance style, e.g. R.style.SubtitleBlack. */
    @JvmStatic
    @BindingAdapter("myStyle")
    fun myStyle(textView: TextView, style: Int) {
        TextViewCompat.setTextAppearance(textView, style)
    }

    /** Sets the text colour from "#rrggbb" text; null leaves it as it is. */
    @JvmStatic
    @BindingAdapter("myColor")
    fun myColor(textView: TextView, color: String?) {
        if (color != null) textView.setTextColor(Color.parseColor(color))
    }

    /** The saved card's line: masked number with its last four digits and the expiry month/year. */
    @JvmStatic
    @BindingAdapter("userCards")
    fun userCards(textView: TextView, card: UserCards?) {
        if (card == null || card.last4.isNullOrEmpty() || card.expiryMonth.isNullOrEmpty() || card.expiryYear.isNullOrEmpty()) return
        val context = textView.context
        textView.text = String.format(
            context.getString(R.string.text_saved_card_info),
            card.last4,
            context.getString(R.string.text_expires),
            card.expiryMonth + "/" + card.expiryYear
        )
    }

    @JvmStatic
    @BindingAdapter("loadImage")
    fun loadImage(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).into(imageView)
    }

    /** The text for the app language from a map by language code ("en", "ar"). */
    @JvmStatic
    @BindingAdapter("arEnText")
    fun arEnText(textView: TextView, texts: HashMap<String, String>?) {
        textView.text = texts?.get(LanguageSetting.getLanguage())
    }
}
