#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each .aar that initialize copied to target/aar, puts its
# classes into target/classes, and has aapt make R (target/gen) and target/resources.ap_ from the
# app's own res first and every library's res after it. The test-only ones go into target/test-classes.
set -euo pipefail
mkdir -p target/classes target/gen
res=() packages=()
for aar in target/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  unzip -q -o "$dir/classes.jar" -d target/classes
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
done
mkdir -p target/test-classes
for aar in target/aar-test/*.aar; do
  if [ ! -e "target/aar/${aar##*/}" ]; then
    unzip -p "$aar" classes.jar > target/test.jar && unzip -q -o target/test.jar -d target/test-classes
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
