#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies put in target/aar into a folder of its own, puts its
# classes on the class path (androidx.test's on the test class path only) and makes R with aapt.
set -euo pipefail
target="$1"
aars="$target/aar"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  case "$(basename "$dir")" in
    androidx.test*) out="$target/test-classes" ;;
    *) out="$target/classes" ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
  case "$(basename "$dir")" in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done
extra=android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.transition:android.support.v7.cardview:android.support.v7.recyclerview:uk.co.chrisjenx.calligraphy
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
