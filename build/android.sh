#!/usr/bin/env bash
# Does what the Android Gradle plugin would: unpacks the AARs (classes into target/classes),
# runs Debian's aapt over the app's and the libraries' resources (R classes and the .ap_ that
# Robolectric reads), and makes the backend replacement's keystore and hosts file.
set -euo pipefail
t="$1"
mkdir -p "$t/aars" "$t/classes" "$t/generated-sources/r"
for f in "$t"/aar-files/*.aar; do
  d="$t/aars/$(basename "$f" .aar)"
  [ -d "$d" ] && continue
  mkdir -p "$d" && (cd "$d" && jar xf "$f")
  (cd "$t/classes" && jar xf "$d/classes.jar" && for j in "$d"/libs/*.jar; do [ -f "$j" ] && jar xf "$j"; done; true)
done
rm -rf "$t/classes/META-INF"
# Robolectric's own AAR dependency (androidx.test monitor) goes to the test classes only.
mkdir -p "$t/test-classes"
for f in "$t"/aar-test-files/*.aar; do
  (cd "$t/aar-test-files" && jar xf "$f" classes.jar && cd "$t/test-classes" && jar xf "$t/aar-test-files/classes.jar")
done
res=(); pk=()
for d in "$t"/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/app.ap_" \
  --extra-packages "$(printf '%s\n' "${pk[@]}" | sort -u | paste -sd: -)"
[ -f "$t/stub.p12" ] || keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
  -keystore "$t/stub.p12" -storepass changeit -keypass changeit -dname CN=app.rewards-hub.example \
  -ext SAN=dns:app.rewards-hub.example >/dev/null 2>&1
# STUB_IP lets two checkouts run their tests at once, each on its own loopback address.
echo "${STUB_IP:-127.0.0.1} app.rewards-hub.example" > "$t/hosts"
