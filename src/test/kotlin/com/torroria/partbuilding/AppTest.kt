package com.torroria.partbuilding

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import java.time.Duration
import com.google.gson.JsonObject
import com.torroria.partbuilding.api.ApiService
import com.torroria.partbuilding.utils.UserUtils
import com.torroria.rxpanda.RxPanda
import com.torroria.stub.server.StubBackend
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs the app under Robolectric against the backend stand-in, started on the port of R.string.base_url. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        backend = StubBackend.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port)
        // Runs before each test, so a token set by an earlier test's login() is replaced.
        RxPanda.globalConfig().addGlobalHeader("token", null)
    }

    @After
    fun stopBackend() = backend.stop()

    val api: ApiService get() = RxPanda.retrofit().create(ApiService::class.java)

    /** The backend's live data, for tests that change what it serves. */
    val db: JsonObject get() = backend.javaClass.getDeclaredField("db").apply { isAccessible = true }.get(backend) as JsonObject

    /** Logs in through the app's own client and stores the user, as LoginPresenter does. */
    fun login(account: String = "zhangsan", password: String = "123456") {
        val user = api.login(account, password, "test").blockingFirst()
        UserUtils.updateUser(user)
        RxPanda.globalConfig().addGlobalHeader("token", user.token)
    }

    /** Runs the main looper until the condition holds (the client answers on the main thread). */
    fun waitFor(what: String = "condition", condition: () -> Boolean) {
        // Wall-clock limit: each round idles 20 ms and sleeps 20 ms, so about 200 rounds fit in
        // 8000 ms.
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            // idleFor advances the looper clock by 20 ms, so a 3000 ms delayed post such as the
            // banner's fires after about 150 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            // The sleep gives network threads time to post replies for the next idle to run.
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent).setup().get()

    /** Follows the activity's next started intent into the screen it names. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so each start can be followed only
        // once.
        waitFor("a start of ${type.simpleName}") { next = shadowOf(from).nextStartedActivity; next != null }
        if (next!!.component?.className != type.name) fail("started ${next!!.component?.className}, not ${type.name}")
        return launch(type, next)
    }

    /** Lays the list out (1080 x 4000 px) from row i and returns that row. */
    fun RecyclerView.item(i: Int): View {
        scrollToPosition(i)
        // Measured and laid out by hand so that the holder for row i is bound before it is looked
        // up.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        // The !! fails the test if row i is still not bound after layout.
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Returns null when no toast has been shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Whether the toast was shown, even if another (such as the home screen's status check) came after it. */
    fun toasted(text: String) = ShadowToast.showedToast(text)
}
