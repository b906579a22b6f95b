/*
 * Shows a full-screen store screen that lists in-app products read from the local Realm database,
 * and handles buying and restoring them through a BillingProcessor. onCreate builds the billing
 * processor with the activity as its handler, loads the banners, and adds one button per enabled
 * SKU row; each button opens a price dialog that starts the purchase. Billing results come back
 * through onActivityResult into the processor, which calls onProductPurchased or
 * onPurchaseHistoryRestored. Both callbacks go through purchaseStore, which sets
 * AppUtility.privodorPro, writes a plan code into settings row 11 and shows a confirmation dialog
 * whose button restarts the app. The realm and inApp fields are shared by all of these paths, and
 * purchaseRestore replaces inApp with a second processor that has its own handler.
 */
package com.brilavia.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilavia.MyApp
import com.brilavia.custom.WpTextView
import com.brilavia.db.api.SettingsApi
import com.brilavia.db.api.SkuApi
import com.brilavia.db.table.MAIN_PATH
import com.brilavia.db.table.TB_SETTINGS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.PrivodorPro
import com.brilavia.wastickerapps.R

import io.realm.Realm

import java.util.Objects

import fensaza.DialogUtils

class PurchaseActivity : PrivodorBase(),BillingProcessor.IBillingHandler {
    /**
     * Loaded in onCreate and used only by the combo card: each animation's end listener starts the
     * other, so the card keeps zooming in and out.
     */
    lateinit var myAnimIn: Animation
    lateinit var myAnimOut: Animation

    /**
     * Opened in onCreate and used by every SKU and settings read or write, including the billing
     * callbacks, so onCreate must run before any of them.
     */
    lateinit var realm: Realm
    /**
     * Null until onCreate runs, and purchaseRestore reassigns it. Most calls go through
     * checkNotNull, which throws IllegalStateException when it is null; the click handlers catch
     * that.
     */
    var inApp: BillingProcessor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)


        val window = this.window
        val decorView = window.getDecorView()
        // Hides the status bar and lays content out behind it; IMMERSIVE_STICKY lets the bars
        // reappear briefly on a swipe without leaving this mode.
        val uiOptions: Int =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.setSystemUiVisibility(uiOptions)
        // Re-applies full screen mode whenever the status bar comes back
        decorView.setOnSystemUiVisibilityChangeListener(object :
            View.OnSystemUiVisibilityChangeListener {
            override fun onSystemUiVisibilityChange(visibility: Int) {
                // The FULLSCREEN bit is cleared once the system bars are shown again, so a zero
                // result here means the flags have been dropped and need to be set again.
                if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                    decorView.setSystemUiVisibility(uiOptions)
                }
            }
        })

        realm = Realm.getDefaultInstance()

        myAnimIn = AnimationUtils.loadAnimation(this, R.anim.zoomin)
        myAnimOut = AnimationUtils.loadAnimation(this, R.anim.zoomout)

        // The license key and merchant id are passed as null and the activity is the handler.
        // initialize() is called explicitly before the processor is used for queries or purchases.
        inApp = BillingProcessor.newBillingProcessor(this, null, null, this)
        inApp!!.initialize()

        // Settings row 11 holds the purchased plan
        val settingObject = SettingsApi.mRetriveSettings(realm, 11)
        if (settingObject != null) {
            // These codes match the ones purchaseStore writes: "3" for sticker_pro and "4" for
            // sticker_premium. In each case the owned SKU and the combo SKU are passed to
            // updateRecord.
            if (settingObject == "3") {
                SkuApi.updateRecord(realm, "sticker_pro")
                SkuApi.updateRecord(realm, "sticker_pro_combo")
            } else if (settingObject == "4") {
                SkuApi.updateRecord(realm, "sticker_premium")
                SkuApi.updateRecord(realm, "sticker_pro_combo")
            }
        }

        // Rows come back in the order mRetriveData returns them; index 0 feeds the top banner and
        // index 1 the plan background.
        val skuArray = SkuApi.mRetriveData(realm)
        // If there are fewer than two SKU rows, the index access throws and is caught here, so any
        // banner not yet started is skipped and the screen still builds its buttons.
        try {
            Glide.with(Objects.requireNonNull(MyApp.myAppInstant.appContext))
                .load(MAIN_PATH + "SKU/" + skuArray[0]?.getBANNER())
                .apply(
                    RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                ).into(findViewById<ImageView>(R.id.iv_banner))

            Glide.with(Objects.requireNonNull(MyApp.myAppInstant.appContext))
                .load(MAIN_PATH + "SKU/" + skuArray[1]?.getBANNER())
                .apply(
                    RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                ).into(findViewById<ImageView>(R.id.iv_bg_plan))
        } catch (e: java.lang.IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        val btnRestore = findViewById<WpTextView>(R.id.btn_restore_purchase)

        // A user who already holds any paid level only sees the restore confirmation. Everyone
        // else triggers a real query of owned purchases through purchaseRestore.
        btnRestore.setOnClickListener {
            if (AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_AD_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_PRO) {
                RestorePurchaseDialog("restore")
            } else {
                purchaseRestore()
            }
        }

        // Only rows whose ENABLE field is "1" get a button. Buttons are appended to
        // layout_btn_purchase in row order, so the row order sets the button order.
        for (skuItem in skuArray) {
            if (skuItem.getENABLE() == "1") {
                val layoutInflater = getLayoutInflater()
                val from = layoutInflater.inflate(R.layout.inflat_purchase, null, false)
                val linearContainer = findViewById<LinearLayout>(R.id.layout_btn_purchase)
                linearContainer.addView(from)

                // Both colour fields must be strings that Color.parseColor accepts, such as
                // "#RRGGBB". The parse is outside any try block, so a failure here ends onCreate
                // with an exception.
                val btnBackGroundColor = Color.parseColor(skuItem.getBUTTON_BG_CLR())
                val priceBackGroundColor = Color.parseColor(skuItem.getPRICE_BG_CLR())


                // Only the combo button gets the endless zoom animation, by chaining myAnimIn and
                // myAnimOut through their end listeners.
                if (skuItem.getSKU().equals("sticker_pro_combo")) {
                    val btnCombo = from.findViewById<CardView>(R.id.card_purchase_layout)
                    btnCombo.startAnimation(myAnimIn)
                    myAnimIn.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {

                        }

                        override fun onAnimationEnd(animation: Animation?) {

                            val btnCombo = from.findViewById<CardView>(R.id.card_purchase_layout)
                            btnCombo.startAnimation(myAnimOut)
                        }

                        override fun onAnimationRepeat(animation: Animation?) {

                        }
                    })
                    myAnimOut.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {

                        }

                        override fun onAnimationEnd(animation: Animation?) {

                            val btnCombo = from.findViewById<CardView>(R.id.card_purchase_layout)
                            btnCombo.startAnimation(myAnimIn)
                        }

                        override fun onAnimationRepeat(animation: Animation?) {

                        }
                    })
                }
                // An icon that fails to load is only logged; the button is still added with its
                // text and click handler.
                try {
                    Glide.with(Objects.requireNonNull(MyApp.myAppInstant.appContext))
                        .load(MAIN_PATH + "SKU/" + skuItem.getBUTTON_IMG())
                        .apply(
                            RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(true)
                        ).into(from.findViewById<ImageView>(R.id.iv_purchase_icon))
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                val txtPurchaseButton = from.findViewById<TextView>(R.id.txt_title_pack)

                txtPurchaseButton.setText(skuItem.getBUTTON_TXT())

                val btnellow = from.findViewById<CardView>(R.id.card_purchase_layout)

                // Each click builds a new dialog filled from this row's fields plus the store
                // price from the billing listing.
                btnellow.setOnClickListener {
                    val dialog = Dialog(this)
                    dialog.setContentView(R.layout.dialog_purchase)
                    val dialogWindow = Objects.requireNonNull(dialog.getWindow())
                    DialogUtils.setupDialogWindow(dialogWindow, R.color.dialogbg, dialog, false, true)
                    if (skuItem.getSKU() != null)
                        try {
                            // The steps below run in order inside the try block. If any of them
                            // throws, the rest of the text setup is skipped and the dialog still
                            // opens with whatever the layout contains.
                            val skuDetail = checkNotNull(inApp).getPurchaseListingDetails(skuItem.getSKU())
                            val txtNote = skuItem.getDESC()

                            val txtDone = dialog.findViewById<WpTextView>(R.id.txt_done_plan)

                            // Button text is the row's label followed by the localized price, for
                            // example "Buy now" and a price text of "$1.99" give "Buy now $1.99".
                            txtDone.setText(skuItem.getPURCHASE_BTN_TXT() + " " + skuDetail.priceText)

                            val btnOk = dialog.findViewById<CardView>(R.id.card_combo)
                            btnOk.setCardBackgroundColor(priceBackGroundColor)

                            val txtTitle = dialog.findViewById<WpTextView>(R.id.txt_title_plan)
                            txtTitle.setText(skuItem.getBUTTON_TXT())
                            txtTitle.getBackground().setTint(btnBackGroundColor)

                            // Uses the flag-taking fromHtml from Android N on and the older
                            // single-argument form below that. DESC may contain HTML markup.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                dialog.findViewById<WpTextView>(R.id.txt_one).setText(
                                    Html.fromHtml(
                                        txtNote, Html.FROM_HTML_MODE_COMPACT
                                    )
                                )
                            } else {
                                dialog.findViewById<WpTextView>(R.id.txt_one)
                                    .setText(Html.fromHtml(txtNote))
                            }
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }

                    // Confirming closes the dialog. If the SKU is already owned it is consumed
                    // first, then the purchase flow is launched; the result arrives through
                    // onActivityResult.
                    dialog.findViewById<CardView>(R.id.card_combo).setOnClickListener {
                        dialog.dismiss()
                        try {
                            Log.e(
                                "---------",
                                "-------card_combo------" + checkNotNull(inApp).isPurchased(skuItem.getSKU())
                            )
                            if (checkNotNull(inApp).isPurchased(skuItem.getSKU())) {
                                checkNotNull(inApp).consumePurchase(skuItem.getSKU())
                            }
                            checkNotNull(inApp).purchase(this@PurchaseActivity, skuItem.getSKU())
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    val btnCancelCombo = dialog.findViewById<TextView>(R.id.txt_cancel_combo)

                    btnCancelCombo.setOnClickListener {
                        dialog.dismiss()
                    }

                    val windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val d = windowManager.getDefaultDisplay()
                    // -1 is MATCH_PARENT, so the dialog window fills the screen in both
                    // directions.
                    DialogUtils.getDialogWindow(d, dialog)!!.setLayout(-1, -1)
                    // Showing a dialog on an activity that is finishing can fail with a bad window
                    // token, so that case is skipped.
                    if (!this@PurchaseActivity.isFinishing()) {
                        dialog.show()
                    }
                }

            }
        }
    }

    /**
     * Replaces inApp with a processor whose own handler does the restore work. After initialize,
     * loadOwnedPurchasesFromGoogle refreshes ownership, and this handler's
     * onPurchaseHistoryRestored maps the owned SKUs to a plan.
     */
    fun purchaseRestore() {
        inApp = BillingProcessor(
            this, null, null,
            object : BillingProcessor.IBillingHandler {
                override fun onProductPurchased(productId: String, details: TransactionDetails?) {
                    Log.e("-------", "-----onProductPurchased-----" + productId)
                }

                override fun onBillingInitialized() {
                    Log.e("-------", "-------onBillingInitialized----")
                }

                override fun onBillingError(errorCode: Int, error: Throwable?) {
                    Log.e("-------", "-------onBillingError----")
                }

                override fun onPurchaseHistoryRestored() {
                    Log.e("-------", "-------onPurchaseHistoryRestored--purchaseRestore()-")
                    // Holds the first owned product id found. Any later owned product is stored as
                    // the combo plan instead of as itself.
                    var purchaseProductFirst: String? = null

                    // Realm access and the dialogs below must run on the UI thread, which is why
                    // the loop is posted there.
                    this@PurchaseActivity.runOnUiThread(object : Runnable {
                        override fun run() {
                            val skuList = SkuApi.mRetriveData(realm)
                            for (skuItem in skuList) {
                                var id: String? = null
                                // Reads the inApp field at run time, which by then is the
                                // processor created in this method.
                                var txDetails: TransactionDetails? =
                                    if(inApp != null) inApp!!.getPurchaseTransactionDetails(skuItem.getSKU()) else null
                                // A product id is taken only when the full purchase data chain is
                                // present. SKUs with no transaction details stay at null and are
                                // skipped.
                                if (txDetails?.purchaseInfo != null) {
                                    if (txDetails?.purchaseInfo?.purchaseData != null) {
                                        id = txDetails.purchaseInfo?.purchaseData?.productId
                                    }
                                }
                                if (id != null) {
                                    Log.e(
                                        "-------",
                                        "-----onPurchaseHistoryRestored--nnnnnn----" + id
                                    )
                                    // Example: if sticker_pro and then sticker_premium are both
                                    // owned, the first pass stores sticker_pro (code "3") and the
                                    // second stores sticker_pro_combo (code "2"). Each call opens
                                    // its own confirmation dialog.
                                    if (purchaseProductFirst == null) {
                                        purchaseProductFirst = id
                                        purchaseStore(id, "restore")
                                        Log.e(
                                            "--------",
                                            "-----purchaseProduct-------" + purchaseProductFirst
                                        )
                                    } else {
                                        purchaseStore("sticker_pro_combo", "restore")
                                        Log.e(
                                            "--------", "-----purchaseProduct--not null-----"
                                                    + purchaseProductFirst
                                        )
                                        Log.e("--------", "-----id-------" + id)
                                    }
                                }
                            }
                        }
                    })
                }
            }
        )
        // initialize must come before loadOwnedPurchasesFromGoogle so that the query runs on a
        // ready processor.
        inApp!!.initialize()
        inApp?.loadOwnedPurchasesFromGoogle()
    }

    /**
     * Maps a product id to a privodorPro level and a settings code: sticker_pro gives AD_FREE and
     * "3", sticker_premium gives STICKER_FREE and "4", sticker_pro_combo gives PRO and "2", and
     * any other id gives FREE and "1". It then shows the dialog, with isFrom choosing its text.
     */
    fun purchaseStore(productId: String, isFrom: String) {
        if (productId == "sticker_pro")
        {
            Log.e("--------", "-----purchaseStore---sticker_pro--")
            AppUtility.privodorPro = PrivodorPro.PRIVODOR_AD_FREE
            val settingTable = addDataIntoTbale(11, "3")
            SettingsApi.addRequestData(realm, settingTable)
            RestorePurchaseDialog(isFrom)
        }
        else if (productId == "sticker_premium")
        {
            Log.e("--------", "-----purchaseStore---sticker_premium--")
            AppUtility.privodorPro = PrivodorPro.PRIVODOR_STICKER_FREE
            val settingTable = addDataIntoTbale(11, "4")
            SettingsApi.addRequestData(realm, settingTable)
            RestorePurchaseDialog(isFrom)
        } else if (productId == "sticker_pro_combo") {
            Log.e("--------", "-----purchaseStore---sticker_pro_combo--")
            AppUtility.privodorPro = PrivodorPro.PRIVODOR_PRO
            val settingTable = addDataIntoTbale(11, "2")
            SettingsApi.addRequestData(realm, settingTable)
            RestorePurchaseDialog(isFrom)
        } else {
            AppUtility.privodorPro = PrivodorPro.PRIVODOR_FREE
            val settingTable = addDataIntoTbale(11, "1")
            SettingsApi.addRequestData(realm, settingTable)
            RestorePurchaseDialog(isFrom)
        }
    }

    /**
     * Lets the billing processor consume results from its purchase flow first; only results it
     * does not handle reach the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!checkNotNull(inApp).handleActivityResult(
                requestCode,
                resultCode,
                data
            )
        ) super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Relaunches this package's launch activity with CLEAR_TOP and NEW_TASK, so the app starts
     * again from its entry screen after a plan change.
     */
    fun restartApp() {
        val i: Intent? =
            baseContext.getPackageManager().getLaunchIntentForPackage(baseContext.getPackageName())
        i?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)
    }

    /**
     * isFrom picks the message: "restore" or "purchase". Any other value leaves the layout's
     * default text.
     */
    fun RestorePurchaseDialog(isFrom: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_restore)
        val dialogWindow = Objects.requireNonNull(dialog.getWindow())

        DialogUtils.setupDialogWindow(dialogWindow, R.color.dialogbg, dialog, false, false)

        if (isFrom == "restore") {
            dialog.findViewById<WpTextView>(R.id.txt_exit)
                .setText("Restore your App purchase successfully completed.")
        } else if (isFrom == "purchase") {
            dialog.findViewById<WpTextView>(R.id.txt_exit)
                .setText("Your App purchase procedure successfully completed.")
        }
        // The dialog is dismissed only while the activity is still alive, but restartApp runs in
        // every case.
        dialog.findViewById<CardView>(R.id.card_restore).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (!this@PurchaseActivity.isFinishing()) {
                    dialog.dismiss()
                }
                restartApp()
            }

        })

        val windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val d = windowManager.getDefaultDisplay()
        DialogUtils.getDialogWindow(d, dialog)!!.setLayout(-1, -1)
        if (!this@PurchaseActivity.isFinishing())
            dialog.show()
    }

    /**
     * Builds a TB_SETTINGS row that is not yet stored; SettingsApi.addRequestData persists it. sno
     * is the settings row id, and 11 is the plan row.
     */
    private fun addDataIntoTbale(sno: Int, data: String): TB_SETTINGS {
        val settingsTable = TB_SETTINGS()
        settingsTable.setID(sno)
        settingsTable.setDATA(data)
        return settingsTable
    }

    /**
     * Billing errors are only logged, so a failed purchase leaves the screen and the stored plan
     * unchanged.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        Log.e("-------", "---this----onBillingError()----")
    }

    override fun onBillingInitialized() {
        Log.e("-------", "---this----onBillingInitialized()----")
    }

    /**
     * A user who already owns one single plan (STICKER_FREE or AD_FREE) is moved to the combo plan
     * on any new purchase. Example: the level is AD_FREE and sticker_premium is bought, so code
     * "2" is written instead of "4".
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        Log.e("-------", "---this----onProductPurchased()---" + productId + "-")

        Log.e("-------","-----AAAAAAAAAA-----"+AppUtility.privodorPro )
        if(AppUtility.privodorPro == PrivodorPro.PRIVODOR_STICKER_FREE || AppUtility.privodorPro == PrivodorPro.PRIVODOR_AD_FREE)
        {
            Log.e("--------","---*----privodor pro--------")
            purchaseStore("sticker_pro_combo","purchase")

        }else
        {
            Log.e("--------","----*---productId--------")
            purchaseStore(productId,"purchase")

        }
    }

    /**
     * Runs the same first-then-combo mapping as the handler in purchaseRestore, but reads the
     * processor created in onCreate through the inApp field.
     */
    override fun onPurchaseHistoryRestored() {
        Log.e("-------", "---this----onPurchaseHistoryRestored()----")

        var purchaseProductFirst: String? = null

        this.runOnUiThread(object : Runnable {
            override fun run() {
                val skuList = SkuApi.mRetriveData(realm)
                for (skuItem in skuList)
                {
                    var id: String? = null
                    var txDetails: TransactionDetails? =
                        if(inApp != null) inApp!!.getPurchaseTransactionDetails(skuItem.getSKU()) else null
                    if (txDetails?.purchaseInfo != null) {
                        if (txDetails?.purchaseInfo?.purchaseData != null) {
                            id = txDetails.purchaseInfo?.purchaseData?.productId
                        }
                    }
                    if (id != null) {
                        Log.e("-------", "-----onPurchaseHistoryRestored--nnnnnn----" + id)
                        // The first owned SKU is stored as itself. Each further owned SKU writes
                        // the combo plan again and opens another confirmation dialog.
                        if (purchaseProductFirst == null) {
                            purchaseProductFirst = id
                            purchaseStore(id, "restore")
                            Log.e("--------", "-----purchaseProduct-------" + purchaseProductFirst)
                        } else {
                            purchaseStore("sticker_pro_combo", "restore")
                            Log.e(
                                "--------",
                                "-----purchaseProduct--not null-----" + purchaseProductFirst
                            )
                            Log.e("--------", "-----id-------" + id)
                        }
                    }

                }
            }
        })

    }

}
