package bd.com.leads.verifid

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class JointAccountActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = listOfNotNull(intent.getStringExtra("code"), intent.getStringExtra("workflow")).joinToString("\n")
        })
    }
}
