/*
 * Lets a user pick an image from the device and post it to the server's /api/screen/ endpoint for
 * the current game. Tapping the background opens a content chooser. onActivityResult then loads
 * the chosen picture into bitmap, previews it and reveals the upload button, and a tap on that
 * button runs uploadImage. uploadImage blocks touches, shows a progress bar and queues a POST
 * whose getParams sends user id, token, game id from the launching Intent and the image as Base64
 * JPEG text. Both the success and the error listener restore touch and update the status text.
 */
package com.brarilin.brarilin.banankipl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.io.ByteArrayOutputStream

import org.json.JSONObject

class UploadImage : AppCompatActivity() {

    /**
     * bitmap is set only in onActivityResult and read in getParams when the request is sent, so an
     * upload needs a picked image first.
     */
    lateinit var bitmap: Bitmap

    /** The screen's one request queue, stopped when the screen is destroyed. */
    private lateinit var requestQueue: RequestQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_image)
        // The queue is created before any listener is set, so uploadImage always finds it ready.
        requestQueue = Volley.newRequestQueue(this)

        setTopBar()

        val uploadImageButton = findViewById<Button>(R.id.uploadimageButtonChooseImage)
        uploadImageButton.setOnClickListener {
            // The upload button is revealed only after an image has been picked, which keeps
            // uploadImage from running before bitmap is set.
            uploadImage()
        }

        val container = findViewById<ConstraintLayout>(R.id.uploadBackground)
        container.setOnClickListener {
            val intent = Intent()
            intent.setType("image/*")
            intent.setAction(Intent.ACTION_GET_CONTENT)
            // 999 is the request code that onActivityResult matches to recognise this chooser's
            // result.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 999)
        }
    }

    override fun onDestroy() {
        // Stopping the queue ends its dispatcher threads together with the screen.
        requestQueue.stop()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful chooser result that carries an Intent is handled; a cancelled pick
        // leaves the previous preview and bitmap unchanged.
        if (requestCode == 999 && resultCode ==  Activity.RESULT_OK && null != data){
            val filepath = data.data
            try {
                // If loading throws, the exception is printed and nothing below runs, so the
                // button keeps its earlier visibility.
                bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, filepath)
                findViewById<ImageView>(R.id.uploadImagePlace).setImageBitmap(bitmap)

                val instructionText = findViewById<TextView>(R.id.uploadInformationTextView)
                instructionText.text = this.getResources().getString(R.string.tap_to_select)

                val chooseImageButton = findViewById<Button>(R.id.uploadimageButtonChooseImage)
                // Showing the button is what makes an upload possible, so it happens only after
                // bitmap has been assigned above.
                chooseImageButton.visibility = View.VISIBLE

                val toastMessage = "Image selected!"
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show()
            }
            catch (ex: Exception){
                System.out.println(ex)
            }
        }
    }

    private fun setTopBar() {
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar_with_back)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        val titleView: TextView = findViewById<TextView>(R.id.myTittleBack)
        titleView.text = "Upload Image"
    }

    private fun uploadImage() {

        val URL = "https://" + MainActivity.baseUrlControll + "/api/screen/"
        val stringRequest = object : StringRequest(
                Request.Method.POST, URL,
                Response.Listener<String> { response ->

                    try{
                        // Touches were blocked before the request was queued, so each path out of
                        // this listener clears FLAG_NOT_TOUCHABLE again.
                        this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        System.out.println(response)
                        val jsonObject = JSONObject(response)
                        // get returns the raw JSON value, and only a value equal to the integer 1
                        // counts as success; any other value shows Error. A missing key or a body
                        // that is not JSON ends in the catch below.
                        val resSucess = jsonObject.get("success")
                        var popupText : String
                        findViewById<ProgressBar>(R.id.uploadProgressBar).visibility = View.INVISIBLE

                        // On success the status text changes and both the preview and the upload
                        // button are hidden.
                        if (resSucess == 1) {
                            popupText = this.getResources().getString(R.string.waiting_for_scrren_accept)
                            findViewById<TextView>(R.id.uploadInformationTextView).text = popupText

                            findViewById<Button>(R.id.uploadimageButtonChooseImage).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.uploadImagePlace).visibility = View.INVISIBLE
                        }
                        else {
                            popupText = "Error"
                            findViewById<TextView>(R.id.uploadInformationTextView).text = popupText
                        }

                    } catch (ex : Exception){
                        val popupText = this.getResources().getString(R.string.try_again)
                        findViewById<TextView>(R.id.uploadInformationTextView).text = popupText
                        this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    }
                },
                Response.ErrorListener { error ->
                    this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    // A network or HTTP error restores touch, hides the progress bar and asks the
                    // user to try again, keeping the picked image and button.
                    findViewById<ProgressBar>(R.id.uploadProgressBar).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.uploadInformationTextView).text = this.getResources().getString(R.string.try_again)
                }) {

            // Volley calls getParams when it builds the request body, so id, token and image are
            // read at send time, not when the request object is made. An id or token that is null
            // is not added.
            override fun getParams(): MutableMap<String, String?> {
                val params = HashMap<String, String?>()

                //getting id of game and other datas
                val gameId: String? = intent.getStringExtra("currentGameID")
                val userId = Login_LoginActivity.SaveSharedPreference.getUserId(this@UploadImage)
                val token = Login_LoginActivity.SaveSharedPreference.token(this@UploadImage)
                // The whole bitmap is compressed and encoded here, adding one form field that
                // grows with the picture.
                val image = getStringImage(bitmap)

                if (userId != null)
                    params["id"] = userId
                if (token != null)
                    params["token"] = token
                params["gameId"] = gameId
                params["image"] = image

                return params
            }
        }

        //Disable screen touch response
        this.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        //Set Progress bar properties
        findViewById<ProgressBar>(R.id.uploadProgressBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.uploadInformationTextView).text = "Upload in progress, please wait..."     //TODO - Strings xml

        // Every upload goes through the screen's one queue.
        requestQueue.add(stringRequest)
    }

    fun getStringImage(bm: Bitmap): String {
        val baos = ByteArrayOutputStream()
        // Quality 100 writes full-quality JPEG whatever the picked file's format was.
        // Base64.DEFAULT adds a line break every 76 characters, so a 3,000,000-byte JPEG becomes
        // 4,000,000 characters plus about 52,600 line breaks.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val imageBytes = baos.toByteArray()
        val encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT)
        return encodedImage
    }

    //used for call back button
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The home arrow acts like back: onBackPressed runs first, then finish closes the screen;
        // other items go to the default handling.
        when (item.getItemId()) {
            android.R.id.home -> {
                this.onBackPressed()
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
