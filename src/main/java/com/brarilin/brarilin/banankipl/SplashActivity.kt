package com.brarilin.brarilin.banankipl

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Launcher screen, also opened after a log-out: it goes straight on to MainActivity.
 */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing removes the splash, so Back from MainActivity does not return to it.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
