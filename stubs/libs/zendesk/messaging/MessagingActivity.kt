// Stand-in for the Zendesk messaging SDK's MessagingActivity (not served by any registry): no chat
// service is reached. builder().withEngines(..).show(ctx, configs) starts this activity (registered in
// the app's manifest); it keeps the engines and configurations it was started with, which tests read
// from the activity (or from the started Intent's extras).
package zendesk.messaging

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import zendesk.configurations.Configuration

class MessagingActivity : Activity() {

    var engines: List<Engine> = emptyList()
        private set
    var configurations: List<Configuration> = emptyList()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        engines = (intent.getSerializableExtra(EXTRA_ENGINES) as? ArrayList<Engine>).orEmpty()
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        configurations = (intent.getSerializableExtra(EXTRA_CONFIGURATIONS) as? ArrayList<Configuration>).orEmpty()
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            text = "Chat"
        })
    }

    /**
     * Only engines can be set here, while the SDK's builder also takes a toolbar title and a bot
     * label.
     */
    class Builder internal constructor() {
        private val engines = ArrayList<Engine>()

        fun withEngines(vararg engines: Engine): Builder {
            this.engines.addAll(engines)
            return this
        }

        fun show(context: Context, vararg configurations: Configuration) {
            val intent = Intent(context, MessagingActivity::class.java)
                .putExtra(EXTRA_ENGINES, ArrayList(engines))
                .putExtra(EXTRA_CONFIGURATIONS, ArrayList(configurations.toList()))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        const val EXTRA_ENGINES = "zendesk.messaging.ENGINES"
        const val EXTRA_CONFIGURATIONS = "zendesk.messaging.CONFIGURATIONS"

        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
