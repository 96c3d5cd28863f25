package bd.com.leads.verifid

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class NRBProductDemo : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra("BANK_MODEL").orEmpty() })
    }
}
