package app.ui;

/**
 * The launcher screen: the customize screen itself.
 */
public class MainActivity extends CustomizeActivity {
}
