#!/usr/bin/env bash
# Puts the AARs' classes on the class path (target/classes) and compiles the app's and the AARs'
# resources with Debian's aapt into R classes and the resources file Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
out=target
manifest=src/main/AndroidManifest.xml
stamp=$( (cat "$manifest"; find src/main/res src/main/assets "$out/aar" -type f | sort | xargs -d '\n' md5sum) | md5sum | cut -d' ' -f1)
if [[ -f $out/android.stamp && $(cat $out/android.stamp) == "$stamp" && -f $out/resources.ap_ ]]; then exit 0; fi
rm -rf "$out/aar-unpacked" "$out/generated-sources/r"
mkdir -p "$out/classes" "$out/aar-unpacked" "$out/generated-sources/r"
res_args=(-S src/main/res)
packages=org.geometerplus.zlibrary.ui.android
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar-unpacked/$name"
  unzip -q -o "$aar" -d "$dir"
  [[ -f $dir/classes.jar ]] && unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' >/dev/null 2>&1 || true
  for jar in "$dir"/libs/*.jar; do [[ -f $jar ]] && unzip -q -o "$jar" -d "$out/classes" -x 'META-INF/*' >/dev/null 2>&1 || true; done
  if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [[ -n $pkg ]] && packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "$packages" -F "$out/resources.ap_"
echo "$stamp" > "$out/android.stamp"
