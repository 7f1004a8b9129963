package com.valsatec.mobile.vrm.redux.utils
