// Stand-in for Office UI Fabric's Button, which no registry here serves: a plain button.
package com.microsoft.officeuifabric.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class Button(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs)
