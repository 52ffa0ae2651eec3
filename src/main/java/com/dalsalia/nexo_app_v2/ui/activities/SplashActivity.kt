package com.dalsalia.nexo_app_v2.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.dalsalia.nexo_app_v2.R
import com.dalsalia.nexo_app_v2.viewmodels.SplashViewModel

class SplashActivity : AppCompatActivity() {

    private val viewModel: SplashViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    override fun onStart() {
        super.onStart()
        // The splash finishes once it has routed, so back from the next screen leaves the app
        // instead of returning here.
        viewModel.isUserLoged {
            if (it){
                startActivity(Intent(this, MainActivity::class.java))
            }else{
                startActivity(Intent(this, LoginActivity::class.java))
            }
            finish()
        }
    }
}
